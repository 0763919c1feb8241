package com.selriza.android.edu.entity;

/**
 * One menu entry of /resource (appResourceList / appResourseOtherList). code tells the screen it
 * opens (1 theory, 2 final exam, 3 practice ...); other codes open link.
 */
public class HomeGrid {
	private String name;
	private int code;
	private String tinyIconUrl;
	private String iconUrl;
	private String link;
	private int isOtherLink;

	public HomeGrid(String name, int code, String tinyIconUrl, String iconUrl, String link, int isOtherLink) {
		this.name = name;
		this.code = code;
		this.tinyIconUrl = tinyIconUrl;
		this.iconUrl = iconUrl;
		this.link = link;
		this.isOtherLink = isOtherLink;
	}

	public String getName() {
		return name;
	}
	public int getCode() {
		return code;
	}
	public String getTinyIconUrl() {
		return tinyIconUrl;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public String getLink() {
		return link;
	}
}
