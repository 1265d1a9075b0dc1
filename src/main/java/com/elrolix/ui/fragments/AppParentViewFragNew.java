package com.elrolix.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrolix.R;
import com.elrolix.ui.activity.PermissionNewOverViewActivity;

public class AppParentViewFragNew extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_app_parent_view_new, container, false);
        // The score fragment goes through this fragment's own manager into R.id.app_frag, which
        // keeps it across rotation and view recreation, so it is added only once. commit only
        // schedules the add, so it runs after this view has been returned.
        if (getChildFragmentManager().findFragmentById(R.id.app_frag) == null) {
            FragmentTransaction fragmentTransaction =  getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.app_frag,new AppScoreFragNew());
            fragmentTransaction.commit();
        }
        view.findViewById(R.id.app_perm_tv).setOnClickListener(this::OnClick);
        return view;
    }

    /**
     * Only app_perm_tv is bound here; the id check keeps any other view from opening the
     * permission overview.
     */
    public void OnClick(View view) {
      if(view.getId() == R.id.app_perm_tv)
      {
         startActivity(new Intent(getActivity(), PermissionNewOverViewActivity.class));
      }
    }

}
