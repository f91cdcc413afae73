/*
 * Declares an empty class that has no fields or methods.
 */
package com.renralia.view;

public class ViewDlMailInfoOnce
{

}
