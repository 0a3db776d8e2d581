package com.ee.jaldatix.core.dto.news;

public class NewsItemDTO {
	public String title;
	public String pubDate;
	public String description;
	public String link;
	public String category;
	public String image;

	public String getUniqueID() {
		// Removes all non-word characters and underscores, so "Hello, World_1!" becomes
		// "HelloWorld1"; a null title throws.
		return title.replaceAll("[\\W]|_", "");
	}

	/**
	 * Used to trim result description to fit box 
	 * @param maxChars The desired maximum amount of characters
	 * @return Trimmed string
	 */
	public String getDesc(int maxChars) {
		// Tags are stripped before trimming and cutting, so the limit counts visible text only.
		String returnString = description.replaceAll("<[^>]*>", "").trim();
		// Zero or a negative limit returns the full text; getDesc() passes -1 for that reason.
		if (maxChars > 0 && maxChars < returnString.length()) {
			return returnString.substring(0, maxChars);
		}

		return returnString;
	}
	
	public String getDesc() {
		return getDesc(-1);
	}
}
