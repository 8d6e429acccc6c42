package com.fentador.lawsmn;

import android.widget.ListView;

import org.junit.Test;

/**
 * The start (not part of the test run): starts the stub API server, launches SplashActivity,
 * lets it sync, follows it to CatListActivity and prints each category with its count.
 */
public class LawsMnStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		System.out.println("Stub API server on " + server.url());
		CatListActivity catList = startApp();
		System.out.println("CatListActivity:");
		for (String row : rows((ListView) catList.findViewById(R.id.listView1)))
			System.out.println("  " + row);
	}
}
