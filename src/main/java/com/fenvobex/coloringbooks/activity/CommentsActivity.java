/*
 * Shows the comments on one picture as plain list lines built from each writer's name and the
 * comment text. On a fresh start, the list grows from a tenth of its height to full height in 200
 * ms, pivoting at the height passed in. One request fetches the comments, and its answer always
 * replaces the adapter. The no-comment text shows when there are no lines, and on a network
 * failure it is switched to the connection message.
 */
package com.fenvobex.coloringbooks.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.fenvobex.coloringbooks.AdultColoringBookAplication;
import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.model.Comment;
import com.fenvobex.coloringbooks.model.CommentReponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The comments on one picture ("image_id"), each under its writer's name. The list opens from the
 * height of the tapped button ("arg_drawing_start_location").
 */
public class CommentsActivity extends BaseActivity {

    @BindView(R.id.lvComments)
    ListView lvComments;
    @BindView(R.id.txt_nocomment)
    TextView txt_nocomment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        showBackArrow();
        // Only a fresh start animates, so a recreated screen does not replay the grow.
        if (savedInstanceState == null) {
            // The pivot is the screen y of the tapped button in the feed, used as the list's own
            // pivot. Without the extra, the list grows from its top.
            lvComments.setPivotY(getIntent().getIntExtra("arg_drawing_start_location", 0));
            lvComments.setScaleY(0.1f);
            lvComments.animate().scaleY(1).setDuration(200).start();
        }
        // A missing id asks for picture 0.
        Call<CommentReponse> call = AdultColoringBookAplication.communityService().getComments(getIntent().getIntExtra("image_id", 0));
        call.enqueue(new Callback<CommentReponse>() {
            @Override
            public void onResponse(Call<CommentReponse> call, Response<CommentReponse> response) {
                List<String> lines = new ArrayList<>();
                // An error status leaves the lines empty, so it shows the same no-comment text as
                // a picture with no comments.
                if (response.isSuccessful()) {
                    for (Comment comment : response.body().getData()) {
                        lines.add(getString(R.string.comment_line, comment.getUsers().getUserName(), comment.getContent()));
                    }
                }
                lvComments.setAdapter(new ArrayAdapter<>(CommentsActivity.this, android.R.layout.simple_list_item_1, lines));
                txt_nocomment.setVisibility(lines.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<CommentReponse> call, Throwable t) {
                t.printStackTrace();
                // After a failure the list has no adapter, and only this text is shown.
                txt_nocomment.setText(R.string.no_connection);
                txt_nocomment.setVisibility(View.VISIBLE);
            }
        });
    }
}
