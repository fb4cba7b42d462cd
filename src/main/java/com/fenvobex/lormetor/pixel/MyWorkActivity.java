/*
 * Lists the saved works from GreenDaoUtils in a grid and opens a tapped one in EditActivity. The
 * list is read again on every onResume, and the adapter draws each cell from the finished copy
 * kept in the app's files. On a tap, the picture's file name is recovered from the work's name and
 * passed to the editor with fixed extras.
 */
package com.fenvobex.lormetor.pixel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.fenvobex.coloringbooks.R;
import com.fenvobex.lormetor.dao.GreenDaoUtils;
import com.fenvobex.lormetor.dao.UserColorProperty;
import com.fenvobex.lormetor.tools.BitmapTool;
import com.lormetor.unicorn.pixel.art.animegirl.draw.paintbynumber.lormetor.activity.EditActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's saved pixel works, the last saved first, each as its finished copy. A tap reopens
 * the work in the editor, which reads its progress back from the saved work.
 */
public class MyWorkActivity extends Activity {
    /** What the editor appends to a picture's file name for its saved work. */
    private static final String FINISH = "finish";

    private GridView grid;
    private List<UserColorProperty> works = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my_work);
        grid = findViewById(R.id.my_work_grid);
        grid.setEmptyView(findViewById(R.id.my_work_empty));
        // adapter is a field initializer, so it already exists when the activity is constructed,
        // before onCreate runs.
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = works.get(position).getName();
                // A work's name is its picture file plus FINISH, so cutting that length back gives
                // the picture: "cat.pngfinish" gives "cat.png". PixelGameTool then finds the saved
                // work by adding "finish" again.
                String file = name.substring(0, name.length() - FINISH.length());
                Intent intent = new Intent(MyWorkActivity.this, EditActivity.class);
                intent.putExtra("file_name", file);
                intent.putExtra("online", true);
                intent.putExtra("FILE", file);
                intent.putExtra("TAG", "mywork");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the editor, the work just saved comes first.
        works = GreenDaoUtils.queryUserPages();
        // works is replaced rather than filled, and the adapter reads the field on each call, so
        // it must be told to reload.
        adapter.notifyDataSetChanged();
    }

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return works.size();
        }

        @Override
        public Object getItem(int position) {
            return works.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView image = (ImageView) convertView;
            if (image == null) {
                image = new ImageView(MyWorkActivity.this);
                // Setting the height to the column width makes each cell square.
                image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, grid.getColumnWidth()));
                image.setBackgroundColor(Color.WHITE);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            // Decoded from the app's files under the work's own name; with no such file the cell
            // stays plain white.
            image.setImageBitmap(BitmapTool.decodeOnlineFile(works.get(position).getName(), MyWorkActivity.this, 1));
            return image;
        }
    };
}
