/*
 * Checks that MainActivity opens on the quotation fragment, whose watch list shows the login
 * dialog at once. While nobody is logged in, the expert tab and the me tab each show that dialog
 * too. Their content views are then absent from the view tree.
 */
package com.elrelor.StampApp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elrelor.StampApp.fragment.FragmentQuotation;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {

	@Test
	public void startsOnQuotationTabAndExpertTabAsksToLogIn() {
		MainActivity activity = start(MainActivity.class, null);
		assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof FragmentQuotation);
		assertNotNull(activity.findViewById(R.id.fragment_quotation_viewpager));
		// the watch list asks to log in first; 稍后登录 closes that dialog
		assertTrue(loginDialogShown());
		laterLogin();
		assertFalse(loginDialogShown());

		click(activity, R.id.main_radio_item3);
		assertTrue(loginDialogShown());
		assertNull(activity.findViewById(R.id.fragment_expert_viewpager));
		laterLogin();
		click(activity, R.id.main_radio_item5);
		assertTrue(loginDialogShown());
		assertNull(activity.findViewById(R.id.fragment_me_information));
	}
}
