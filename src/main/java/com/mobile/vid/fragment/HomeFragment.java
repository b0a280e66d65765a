/*
 * Shows a list of four guide titles from string resources and opens ColumnDetailsActivity for the
 * tapped one. ButterKnife binds the views in onCreateView and unbinds them in onDestroyView; the
 * list is filled and the adapter attached in onViewCreated, once the binding exists.
 */
package com.mobile.vid.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.backup.bpp.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mobile.vid.adapter.GuideItemAdapter;
import com.mobile.vid.activity.ColumnDetailsActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.guide_rv)
    RecyclerView guideRv;
    @BindView(R.id.guide_banner)
    ImageView guideBanner;
    /**
     * Set in onCreateView and released in onDestroyView; unbinding the same binding twice throws.
     */
    Unbinder binding;

    private GuideItemAdapter guideAdapter;

    private List<String> titles = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, null);
        binding = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Titles are added in resource order, so position 0 is guide_title1 and position 3 is
        // guide_title4. The list outlives the view, so a rebuilt view starts it again.
        titles.clear();
        titles.add(getActivity().getResources().getString(R.string.guide_title1));
        titles.add(getActivity().getResources().getString(R.string.guide_title2));
        titles.add(getActivity().getResources().getString(R.string.guide_title3));
        titles.add(getActivity().getResources().getString(R.string.guide_title4));
        initAdapter();
    }

    /**
     * Needs guideRv bound, so it runs only from onViewCreated, and each new view gets a new
     * adapter.
     */
    private void initAdapter() {

        guideAdapter = new GuideItemAdapter(titles);
        guideRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        guideRv.setAdapter(guideAdapter);
        guideAdapter.setOnItemClickListener(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields so the fragment keeps no views after its view is gone.
        binding.unbind();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        String str = (String) adapter.getData().get(position);
        Intent intent = new Intent(getActivity(), ColumnDetailsActivity.class);
        intent.putExtra("index", position);
        intent.putExtra("title", str + "");
        startActivity(intent);
    }
}
