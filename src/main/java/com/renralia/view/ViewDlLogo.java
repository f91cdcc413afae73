package com.renralia.view;

import com.renralia.api.ApiGraphics;

public class ViewDlLogo {

	public void draw(ApiGraphics gra) {
	}
}
