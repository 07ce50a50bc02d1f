package com.eltenex.car.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.eltenex.car.domain.Car;
import com.eltenex.car.domain.SearchDetailCar;
import com.eltenex.car.view.refresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class BrowseTest extends AppTest {

	private static int row(ListView list, String name) {
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItem(i) instanceof Car && name.equals(((Car) a.getItem(i)).getName())) {
				return i;
			}
		}
		return -1;
	}

	private static void pick(ListView list, String name) {
		await(name, () -> list.getAdapter() != null && row(list, name) >= 0);
		int i = row(list, name);
		list.performItemClick(list, i, i);
	}

	@Test
	public void brandSeriesModelOpensTheModelsCars() {
		FindCarHomeBrandActivity brands = Robolectric.buildActivity(FindCarHomeBrandActivity.class).setup().get();
		pick(brands.findViewById(R.id.typeCarLists), "奥迪");
		pick(brands.findViewById(R.id.xiLieCarList), "Q7");
		pick(brands.findViewById(R.id.cheXiCarList), "Q7 3.0T 中东版");
		Intent tabs = shadowOf(brands).getNextStartedActivity();
		assertEquals("找车", tabs.getStringExtra("findCar"));

		FindCarHomePageActivity list = Robolectric.buildActivity(FindCarHomePageActivity.class).setup().get();
		ListView cars = ((PullToRefreshListView) list.findViewById(R.id.list1)).getRefreshableView();
		await("the model's cars", () -> cars.getAdapter() != null && cars.getAdapter().getCount() > 2);
		ArrayList<String> ids = new ArrayList<>();
		for (int i = 0; i < cars.getAdapter().getCount(); i++) {
			Object o = cars.getAdapter().getItem(i);
			if (o instanceof SearchDetailCar) {
				assertEquals("111", ((SearchDetailCar) o).getClassid());
				ids.add(((SearchDetailCar) o).getId());
			}
		}
		assertEquals(2, ids.size());
		assertEquals(View.VISIBLE, cars.getVisibility());
	}
}
