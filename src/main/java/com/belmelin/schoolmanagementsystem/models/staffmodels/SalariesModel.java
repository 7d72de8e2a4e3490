/*
 * Declares an empty staff model class with no fields or methods.
 */
package com.belmelin.schoolmanagementsystem.models.staffmodels;

public class SalariesModel {

}
