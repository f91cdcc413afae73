/*
 * Declares an empty class in the view package with no members.
 */
package com.renralia.view;

public class ViewDlMenuSignUpName 
{
}
