package com.rentetor.sdk.constants;

import java.util.HashMap;
import java.util.Map;

public class Constant {
	/** The game's product id to its Google Play sku. */
	public static final Map<String, String> googleSGMYPayMap = new HashMap<>();
	/** A Google Play sku to its amount in US dollars. */
	public static final Map<String, String> googleSGMYAmountMap = new HashMap<>();

	static {
		googleSGMYPayMap.put("1001", "com.au.velratix.me.gems30");
		googleSGMYPayMap.put("1002", "com.au.velratix.me.gems68");
		googleSGMYPayMap.put("1003", "com.au.velratix.me.gems128");
		googleSGMYAmountMap.put("com.au.velratix.me.gems30", "0.99");
		googleSGMYAmountMap.put("com.au.velratix.me.gems68", "1.99");
		googleSGMYAmountMap.put("com.au.velratix.me.gems128", "3.99");
	}
}
