/*
 * Single-choice list of report categories built from the "list_type" extra, showing each map's
 * "name" value, with the row at "selected_item" checked at start. Tapping a row returns its
 * position as "selected_item" with RESULT_OK and finishes. The back button finishes without
 * setting a result, so the caller gets RESULT_CANCELED.
 */
package com.tv.galsalia.module.bao.ui.upload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicActivity;
import com.tv.galsalia.view.HeadView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择报料分类：列出 "list_type" 的分类名，"selected_item" 为当前选中；选中后以 "selected_item" 返回
 */
public class BaoClasSelectActivity extends BasicActivity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.bao_clas_select);
		HeadView hv = new HeadView(this, (ViewGroup) findViewById(R.id.head_view_root));
		hv.getTitleTextView().setText(R.string.bao_clas_select_title);
		hv.getButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ArrayList<HashMap<String, Object>> list_type = (ArrayList<HashMap<String, Object>>) getIntent()
				.getSerializableExtra("list_type");
		ArrayList<String> names = new ArrayList<String>();
		for (HashMap<String, Object> map : list_type) {
			// Each map needs a "name" entry; a missing one makes toString throw. Names keep the
			// order of list_type, so row positions equal indexes in that list.
			names.add(map.get("name").toString());
		}
		ListView lv = (ListView) findViewById(R.id.bao_clas_select_lv);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
		// With no index passed, the first row is checked.
		lv.setItemChecked(getIntent().getIntExtra("selected_item", 0), true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// The returned row index is also the index into the caller's list_type, because
				// names was built in the same order.
				data.putExtra("selected_item", position);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	@Override
	protected Context getUmengContext() {
		return this;
	}
}
