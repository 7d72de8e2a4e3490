package com.belmelin.schoolmanagementsystem.BOs;

/**
 * Marker interface with no methods; implemented by Salaries and Staff.
 */
public interface RecyclerViewItems {
}
