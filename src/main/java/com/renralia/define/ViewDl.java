package com.renralia.define;

import com.renralia.api.ApiGraphics;

import java.lang.reflect.InvocationTargetException;

/**
 * The menu screens that exist once per language. Each constant calls the static init/draw of the
 * class that define.LANGUAGE names for it. The class is looked up at each call, not when this
 * enum loads, since define and Language load each other.
 */
public enum ViewDl {

	MENU_SIGN_UP_NAME {
		@Override
		Class<? extends Object> target() {
			return define.LANGUAGE.getViewDlMenuSignUpName();
		}
	},
	MAIL_INFO {
		@Override
		Class<? extends Object> target() {
			return define.LANGUAGE.getViewDlMailInfo();
		}
	},
	MAIL_INFO_ONCE {
		@Override
		Class<? extends Object> target() {
			return define.LANGUAGE.getViewDlMailInfoOnce();
		}
	},
	CHANGE_PLAY_NAME {
		@Override
		Class<? extends Object> target() {
			return define.LANGUAGE.getViewDlChangePlayName();
		}
	},
	;

	abstract Class<? extends Object> target();

	public void init(ApiGraphics gra) {
		call("init", gra);
	}

	public void draw(ApiGraphics gra) {
		call("draw", gra);
	}

	private void call(String name, ApiGraphics gra) {
		try {
			target().getMethod(name, ApiGraphics.class).invoke(null, gra);
		} catch (NoSuchMethodException e) {
			// The Japanese screens are empty classes.
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
