/*
 * Declares an empty public class with no fields or methods.
 */
package com.renralia.view;

public class ViewDlMailInfo {

}
