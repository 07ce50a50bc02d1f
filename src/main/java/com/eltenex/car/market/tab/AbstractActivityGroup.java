/*
 * Hosts tab content in one container: subclasses supply the container and the tab buttons, each
 * button reports its check changes to this group, and setContainerView swaps in the chosen
 * activity's window view.
 */
package com.eltenex.car.market.tab;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

/***
 * 底部标签页面的基类：选中的标签把对应的 Activity 显示在容器中
 */
public abstract class AbstractActivityGroup extends ActivityGroup implements
		CompoundButton.OnCheckedChangeListener {

	/** 显示标签内容的容器 */
	protected abstract ViewGroup getContainer();

	/** 设置底部标签按钮的选中状态 */
	public abstract void initTabBarButtons(boolean b);

	/** 子类先设置界面再调用它：底部标签按钮在每条路径上都被监听 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTabBarButtons(false);
	}

	/** 以 id 启动 activityClass，并把它的界面放入容器 */
	protected void setContainerView(String id, Class<?> activityClass) {
		ViewGroup container = getContainer();
		// Clears the previous tab's view so the container holds one tab at a time.
		container.removeAllViews();
		Intent intent = new Intent(this, activityClass);
		// Under LocalActivityManager, starting an id again with CLEAR_TOP finishes the running
		// activity and creates a new one, unless it uses a single-top launch mode.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		View view = getLocalActivityManager().startActivity(id, intent).getDecorView();
		container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** 取得标签按钮并监听它的选中变化 */
	protected RadioButton initTabBarButton(int id) {
		RadioButton button = (RadioButton) findViewById(id);
		// Check changes then reach the subclass's onCheckedChanged.
		button.setOnCheckedChangeListener(this);
		return button;
	}
}
