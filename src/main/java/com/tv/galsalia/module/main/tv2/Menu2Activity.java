/*
 * Second-level menu screen that takes its title and MenuItem list from intent extras and shows the
 * items in a grid with divider lines. A click hands the position and item to
 * TVApplication.onMeunIitemSelected, the same entry point HomeMenuView uses.
 */
package com.tv.galsalia.module.main.tv2;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.galsalia.SDK.widget.LineGridView;
import com.tv.galsalia.R;
import com.tv.galsalia.TVApplication;
import com.tv.galsalia.module.main.tv2.menu.MenuItem;
import com.tv.galsalia.module.main.tv3NewsEdition.adapter.MenuItemLineGridViewAdapter;
import com.tv.galsalia.module.plain.PlainActivity;

import java.util.ArrayList;

/**
 * 二级菜单：标题为 extra title，列出 extra list_menu 的菜单项，点击按菜单跳转
 */
public class Menu2Activity extends PlainActivity {
	private ArrayList<MenuItem> list_menu;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTitle(getIntent().getStringExtra("title"));
		super.onCreate(savedInstanceState);
		list_menu = (ArrayList<MenuItem>) getIntent().getSerializableExtra("list_menu");
		// The grid layout is added into PlainActivity's plain_root container, which exists only
		// after super.onCreate has run.
		getLayoutInflater().inflate(R.layout.menu2_grid, (ViewGroup) findViewById(R.id.plain_root));
		LineGridView gv = (LineGridView) findViewById(R.id.menu2_gv);
		gv.isShowLine(true, getResources().getColor(R.color.main_news_individualcenter_linecolor));
		gv.setAdapter(new MenuItemLineGridViewAdapter(this, list_menu, getSupportFragmentManager(), false, false));
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TVApplication appLication = (TVApplication) getApplicationContext();
				// The grid position is used directly as an index into list_menu.
				appLication.onMeunIitemSelected(Menu2Activity.this, getSupportFragmentManager(), position, list_menu.get(position));
			}
		});
	}
}
