/*
 * Builds a five-page walkthrough in a ViewPager from inflated layouts and opens it on a page taken
 * from saved state or from the host activity's intent. The user drives it with next and previous
 * buttons. A page-change listener feeds a PagerIndicator and calls onPageSelecteditem, which
 * records the shown page in mcurrentpos and relabels the buttons. onClick reads that same field to
 * step forward. Leaving the walkthrough is handed to DemoScreenActivity.callNextActivity, which
 * the fragment reaches by casting its host activity to that class.
 */
package com.elrolix.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrolix.R;
import com.elrolix.ui.activity.DemoScreenActivity;
import com.elrolix.utils.utilsui.PagerIndicator;

import java.util.ArrayList;

public class DemoScreenFragment extends Fragment implements View.OnClickListener {

    protected ViewPager mPager;
    /**
     * Page the pager opens on; it keeps its value when this fragment's view is rebuilt, and is 0
     * for a new fragment.
     */
    protected int mPosition;
    /**
     * Page last reported by the page-change listener; the next button steps from here.
     */
    private int mcurrentpos;

    /**
     * Bundle key under which onSaveInstanceState stores the visible page and onCreateView reads it
     * back.
     */
    public static final String POSITION = "POSITION";

    private TextView previous, next;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable
    ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.demo_fragment, null);

        mPager = view.findViewById(R.id.demo_pager);
        previous = view.findViewById(R.id.previous);
        previous.setOnClickListener(this);
        next = view.findViewById(R.id.next);
        next.setOnClickListener(this);

        // Page views are inflated once, up front, and the adapter keeps them for the pager's whole
        // life. The order of the addView calls is the page order, and onClick counts on exactly
        // these five pages.
        final DemoPagerAdapter adapter=new DemoPagerAdapter();
        adapter.addView(LayoutInflater.from(mPager.getContext())
                .inflate(R.layout.demo_safe_score, null));
        adapter.addView(LayoutInflater.from(mPager.getContext())
                .inflate(R.layout.demo_device_score, null));
        adapter.addView(LayoutInflater.from(mPager.getContext())
                .inflate(R.layout.demo_connection_score, null));
        adapter.addView(LayoutInflater.from(mPager.getContext())
                .inflate(R.layout.demo_app_score, null));
        adapter.addView(LayoutInflater.from(mPager.getContext())
                .inflate(R.layout.demo_os_score, null));
        mPager.setAdapter(adapter);

        setUpPaginator(view.findViewById(R.id.pager_indicator), mPager, adapter);

        // Saved state takes priority over the PAGE intent extra; with neither, mPosition keeps its
        // current value.
        if (savedInstanceState != null) {
            mPosition = savedInstanceState.getInt(POSITION, 0);
        } else {
            final Intent intent = getActivity()
                    .getIntent();

            if (intent.hasExtra(DemoScreenActivity.PAGE)) {
                mPosition = intent.getIntExtra(DemoScreenActivity.PAGE, 0);
            }
        }

        // Jumps without animation, so the walkthrough appears already on the chosen page.
        mPager.setCurrentItem(mPosition, false);

        return view;
    }

    /**
     * With one page or none, neither the indicator nor onPageSelecteditem is wired, so the buttons
     * keep the labels from the layout.
     */
    protected void setUpPaginator(final PagerIndicator paginator, final ViewPager pager, final DemoPagerAdapter adapter) {
        if (adapter.getCount() > 1) {
            paginator.setPageCount(adapter.getCount());
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
                    paginator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }

                @Override
                public void onPageSelected(final int position) {
                    paginator.onPageSelected(position);
                    // Uses the adapter's live count, so the FINISH label follows however many
                    // pages were added.
                    onPageSelecteditem(position, mPager.getAdapter().getCount());

                }

                @Override
                public void onPageScrollStateChanged(final int state) {
                    paginator.onPageScrollStateChanged(state);
                }
            });
        }
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // The page on screen, so the restored pager opens where the user left it.
        outState.putInt(POSITION, mPager.getCurrentItem());
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.next:
                // The 5 matches the five pages added in onCreateView. From page 3, 3 + 1 < 5 moves
                // to page 4; from page 4, 4 + 1 = 5, so the activity takes over instead.
                if ((mcurrentpos) + 1 < 5) {
                    mcurrentpos = mcurrentpos + 1;
                    mPager.setCurrentItem(mcurrentpos);
                } else {
                    ((DemoScreenActivity) getActivity()).callNextActivity();
                }

                break;
            // Previous does not move the pager; it makes the same activity call that next makes on
            // the last page.
            case R.id.previous:
                ((DemoScreenActivity) getActivity()).callNextActivity();

                break;

        }

    }

    /**
     * The second parameter holds the page count. On the last page (pos 4 with
     * count 5), previous is hidden and next reads FINISH.
     */
    public void onPageSelecteditem(int pos, int pageCount) {
        // Stored so that swipes and button taps share one notion of the current page.
        this.mcurrentpos = pos;

        if (pos + 1 == pageCount) {
            previous.setVisibility(View.GONE);
            next.setText("FINISH");

        } else {
            previous.setVisibility(View.VISIBLE);
            next.setText("NEXT");

        }
    }

    /**
     * Serves a fixed list of pre-inflated views. Pages are attached and detached rather than
     * rebuilt, so each page keeps its view state between visits.
     */
    protected class DemoPagerAdapter extends PagerAdapter {

        private ArrayList<View> mViews = new ArrayList<>();

        @Override
        @NonNull
        public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
            // Position indexes mViews directly, so it must lie between 0 and getCount() - 1.
            View view = mViews.get(position);

            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(@NonNull final ViewGroup container, final int position, @NonNull final Object object) {
            container.removeView(mViews.get(position));
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull final View view, @NonNull final Object o) {
            // instantiateItem returns the view itself as the page key, so the key matches only its
            // own view.
            return view.equals(o);
        }

        @Override
        public int getItemPosition(@NonNull final Object object) {
            return mViews.indexOf(object);
        }

        void addView(final View view) {
            mViews.add(view);
        }
    }

}
