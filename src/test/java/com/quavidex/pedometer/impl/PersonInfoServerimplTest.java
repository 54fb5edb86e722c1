package com.quavidex.pedometer.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.quavidex.pedometer.db.DatabaseHelper;
import com.quavidex.pedometer.entity.PersonInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PersonInfoServerimplTest {

	/** The profile screen saves, the sync reads step length, weight and height, a dialog edits. */
	@Test
	public void saveLoadAndChangeProfile() {
		Application app = RuntimeEnvironment.getApplication();
		PersonInfoServerimpl psi = new PersonInfoServerimpl(app);
		assertNull(psi.select("Master"));
		PersonInfoBean pb = new PersonInfoBean();
		pb.setUserName("Master");
		pb.setSecret("1234");
		pb.setSex("0");
		pb.setBirthday(java.sql.Date.valueOf("1990-05-12"));
		pb.setHeight(170.5f);
		pb.setWeight(65.5f);
		pb.setSteps(62.9f);
		assertTrue(psi.add(pb));

		PersonInfoBean read = psi.select("Master");
		assertEquals(170.5f, read.getHeight(), 0.001f);
		assertEquals(65.5f, read.getWeight(), 0.001f);
		assertEquals(62.9f, read.getSteps(), 0.001f);
		assertEquals(java.sql.Date.valueOf("1990-05-12").getTime(), read.getBirthday().getTime());

		Map<String, String> map = new HashMap<String, String>();
		map.put("Weight", "70.2");
		map.put("Steps", "70.0");
		assertTrue(psi.updata("Master", map));
		read = psi.select("Master");
		assertEquals(70.2f, read.getWeight(), 0.001f);
		assertEquals(170.5f, read.getHeight(), 0.001f);

		// The profile screen reads the raw text: Sex "0" is a man, Steps keeps its dot.
		Cursor c = DatabaseHelper.getInstance(app).select("PersonInfo", new String[] { "*" },
				"UserName = ?", new String[] { "Master" }, null, null, null, null);
		assertTrue(c.moveToNext());
		assertEquals("0", c.getString(c.getColumnIndex("Sex")));
		assertEquals("70.0", c.getString(c.getColumnIndex("Steps")));
		c.close();

		// A person saved with the 女 that select gives back reads back as 女.
		pb.setUserName("Guest");
		pb.setSex("女");
		assertTrue(psi.add(pb));
		assertEquals("女", psi.select("Guest").getSex());
	}
}
