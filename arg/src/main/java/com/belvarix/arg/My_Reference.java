/*
 * Shares one static ARG reference; get_my_ref returns null until set_my_ref runs.
 */
package com.belvarix.arg;

public class My_Reference {
	private static ARG reference;
	static void set_my_ref(ARG ref){
		reference=ref;
	}
	static ARG get_my_ref(){
		return reference;
	}
}
