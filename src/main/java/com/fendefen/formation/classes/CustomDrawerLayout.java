package com.fendefen.formation.classes;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

/*
 * Custom Navigation drawerLayout class that locks the left side
 * interaction as it does not open.
 */

public class CustomDrawerLayout extends DrawerLayout {

	public CustomDrawerLayout(Context context) {
		super(context, null);
	}

	public CustomDrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	// Override this method to redirect setting the lock mode to the right gravity
	@Override
    public void setDrawerLockMode(int lockMode) {
		// The one-argument overload always applies to the END edge. Other edges need the
		// two-argument overload with an explicit gravity.
		final int edgeGravity = GravityCompat.END;

        setDrawerLockMode(lockMode, edgeGravity);
    }
}
