package com.eltenex.car.market;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.eltenex.car.domain.DealerBaseInfo;
import com.eltenex.car.view.refresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class DealerTest extends AppTest {

	private static ArrayList<String> names(ListView list) {
		ArrayList<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof DealerBaseInfo) {
				names.add(((DealerBaseInfo) list.getAdapter().getItem(i)).getCompname());
			}
		}
		return names;
	}

	@Test
	public void keywordNarrowsTheDealerList() {
		DealerHomePageActivity home = Robolectric.buildActivity(DealerHomePageActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) home.findViewById(R.id.list1)).getRefreshableView();
		await("all dealers", () -> list.getAdapter() != null && names(list).size() == 2);

		type(home, R.id.ed_seach, "大连");
		EditText search = home.findViewById(R.id.ed_seach);
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		await("one dealer", () -> names(list).size() == 1);
		assertEquals("大连海港车行", names(list).get(0));
	}
}
