package net.cylalix.app.eyu.ui.register_new.widget.model;

import java.util.ArrayList;

/**
 * A province, city or district with the areas below it.
 */
public class Address {
	private String code;
	private String value;
	private ArrayList<Address> addresses;

	public void setCode(String code) {
		this.code = code;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setAddresses(ArrayList<Address> addresses) {
		this.addresses = addresses;
	}
}
