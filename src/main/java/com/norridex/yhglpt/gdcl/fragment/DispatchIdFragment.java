/*
 * Shows a vertical RecyclerView list of dispatch entries. onCreateView inflates the layout, finds
 * the list view, then fills the list and attaches a DispatchAdapter. The data is one fixed entry
 * built locally: ID "100100" with a single empty DispatchDetail. The fragment registers itself as
 * the adapter's item click listener, and its handler takes no action.
 */
package com.norridex.yhglpt.gdcl.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norridex.yhglpt.R;
import com.norridex.yhglpt.adapter.DispatchAdapter;
import com.norridex.yhglpt.inter.OnItemClickListener;
import com.norridex.yhglpt.model.Dispatch;
import com.norridex.yhglpt.model.DispatchDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DispatchIdFragment extends Fragment implements OnItemClickListener {

    private RecyclerView recyclerView;
    private DispatchAdapter dispatchAdapter;
    private List<Dispatch> dispatchList = new ArrayList<>();
    private LinearLayoutManager layoutManager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dispatch_id_fragment, container, false);
        // findFragmentView must run first, because initRecyclerView dereferences recyclerView.
        this.findFragmentView(view);
        this.initRecyclerView();
        return view;
    }

    private void findFragmentView(View view) {
        this.recyclerView = view.findViewById(R.id.recycler_view);
    }

    private void initRecyclerView() {
        // 添加一条固定的派工数据
        Dispatch dispatch = new Dispatch();
        dispatch.setDispatchId("100100");
        // singletonList gives an immutable list with exactly one element, so the entry has one
        // detail row.
        dispatch.setDispatchDetailList(Collections.singletonList(new DispatchDetail()));
        // dispatchList belongs to the fragment, not to its view, so each onCreateView call on the
        // same instance appends one more entry.
        this.dispatchList.add(dispatch);
        this.dispatchAdapter = new DispatchAdapter(this.dispatchList, false);
        this.dispatchAdapter.setItemClickListener(this);
        this.layoutManager = new LinearLayoutManager(this.getActivity());
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setAdapter(this.dispatchAdapter);
    }

    /**
     * Row clicks arrive here with the adapter position, and nothing is done with them.
     */
    @Override
    public void onItemClick(int position) {
    }
}
