/*
 * Shows the user's own music tab. It always swaps the list for the empty-state view, and tapping
 * linearLayout opens UploadMusicActivity for a result.
 */
package net.cylalix.app.eyu.ui.article;

import android.content.Intent;
import android.view.View;
import android.view.ViewStub;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;

public class MyMusicFragment extends BaseMusicFragment {

    private static final int UPLOAD_MUSIC_REQUEST_CODE = 101;
    private ViewStub noData;

    @Override
    public void doBusiness() {
        noData = (ViewStub) mView.findViewById(R.id.no_data);
        whenNoData();
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UploadMusicActivity.class);
                // Started from the activity, so the result with code 101 arrives in the activity's
                // onActivityResult, not in this fragment.
                getActivity().startActivityForResult(intent, UPLOAD_MUSIC_REQUEST_CODE);
            }
        });
    }

    private void whenNoData() {
        // inflate replaces the stub in the view tree, so it runs only while the stub still has a
        // parent; later calls only change its visibility.
        if (noData.getParent() != null) {
            noData.inflate();
        }
        noData.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public ArticlePresenter createPresenter() {
        return new ArticlePresenter(getActivity());
    }
}
