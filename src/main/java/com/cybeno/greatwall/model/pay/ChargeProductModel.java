/*
 * Describes one purchasable product with its id, three integer price fields, a duration with a
 * type code, and a selected flag. No field is checked or derived from another.
 */
package com.cybeno.greatwall.model.pay;

public class ChargeProductModel {
	
	/**
	 * The underscored names are kept as written. Reflection-based JSON mapping by field name
	 * therefore expects the keys product_id and orig_price exactly.
	 */
	private String product_id ;
	private int rmbprice ;
	private int orig_price ;
	private int price;
	private int duration ;
	private int durationtype ;
	/**
	 * Defaults to false. Nothing here keeps only one product selected, so a caller must clear the
	 * other products itself.
	 */
	private boolean selected;
	
	public int getDuration() {
		return duration;
	}
	public int getDurationtype() {
		return durationtype;
	}
	public int getOrig_price() {
		return orig_price;
	}
	public int getPrice() {
		return price;
	}
	public String getProduct_id() {
		return product_id;
	}
	public int getRmbprice() {
		return rmbprice;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public void setDurationtype(int durationtype) {
		this.durationtype = durationtype;
	}
	public void setOrig_price(int orig_price) {
		this.orig_price = orig_price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}
	public void setRmbprice(int rmbprice) {
		this.rmbprice = rmbprice;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}


}
