/*
 * Hosts a two-tab pager titled from the status and saved strings, whose pages are
 * Image_SubFragment instances built by the nested adapter. The adapter records each built page by
 * index in mPageReferenceMapStatus and drops it when the pager destroys it, so getFragment_Status
 * reaches the live page. After the view is built, a loading dialog is shown and updateCurrentPage
 * is polled every 200 ms until page 0 exists. It then calls updateViewStatus with that tab's title
 * and closes the dialog, and later tab switches call updateViewStatus on the selected page.
 * Depending on Utils.isNetworkConnected, ad banners and an interstitial are requested or the
 * banner areas are hidden.
 */
package com.xx.video.player.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.xx.video.player.R;
import com.xx.video.player.helpers.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class WAImageFragment extends Fragment {

    public View view;
    public ViewPager mViewPagerStatus;
    public SmartTabLayout viewTabStatus;
    /**
     * Live pages keyed by pager index. An index is absent until getItem builds its page and after
     * destroyItem drops it; getFragment_Status then returns null.
     */
    public HashMap<Integer, Image_SubFragment> mPageReferenceMapStatus;
    public ViewPagerAdapterStatus mAdapterStatus;
    public ProgressDialog mProgressDialog;

    public Handler mHandler;
    public Runnable mRunnable;

    private LinearLayout lytAdView1, lytAdView2;

    /**
     * Tab titles in page order, with index 0 for status and 1 for saved. Each page receives its
     * title as the text argument and as the value passed to updateViewStatus.
     */
    public ArrayList<String> mArrStringStatus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        Objects.requireNonNull(getActivity()).setTitle(R.string.nav_whatsApp_status_img);
        // Installs a VM policy built with no checks, which replaces any VM policy set earlier in
        // the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        lytAdView1 = view.findViewById(R.id.lyt_ad_view_1);
        lytAdView2 = view.findViewById(R.id.lyt_ad_view_2);
        // Must come after the two findViewById calls, since the ad areas are hidden or filled
        // here.
        InternetConnection();

        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setCancelable(false);

        viewTabStatus  = view.findViewById(R.id.view_tab_status);

        mViewPagerStatus = view.findViewById(R.id.viewpager_status);

        mArrStringStatus = new ArrayList<String>();
        mArrStringStatus.add(getResources().getString(R.string.status));
        mArrStringStatus.add(getResources().getString(R.string.saved));
        mPageReferenceMapStatus = new HashMap<Integer, Image_SubFragment>();
        // Pages are added to this fragment's child manager.
        mAdapterStatus = new ViewPagerAdapterStatus(getChildFragmentManager(), mArrStringStatus);
        mViewPagerStatus.setAdapter(mAdapterStatus);
        mViewPagerStatus.setCurrentItem(0);
        viewTabStatus.setViewPager(mViewPagerStatus);

        // The listener is added after setCurrentItem(0), so the starting page gets no event from
        // it and is loaded by updateCurrentPage instead.
        mViewPagerStatus.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                Image_SubFragment fragment = getFragment_Status(mViewPagerStatus.getCurrentItem());
                String value = mArrStringStatus.get(position);
                fragment.updateViewStatus(value);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });

        mHandler = new Handler();
        // This dialog is dismissed in updateCurrentPage, or when the view is destroyed.
        mProgressDialog.show();
        // The runnable is kept in a field so updateCurrentPage can post it again and onDestroyView
        // can remove it.
        mRunnable = () -> updateCurrentPage();
        mHandler.postDelayed(mRunnable, 200);
        return view;
    }

    /**
     * Network state decides between showing a short toast and hiding both ad areas, or asking
     * Utils for banners in both areas plus an interstitial.
     */
    private void InternetConnection() {
        if (Utils.isNetworkConnected(Objects.requireNonNull(getActivity()))) { // Check internet network connection
            Toast.makeText(getActivity(), getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            lytAdView1.setVisibility(View.GONE);
            lytAdView2.setVisibility(View.GONE);
        } else {
            Utils.viewBannerAds(getActivity(), lytAdView1, lytAdView2);
            Utils.viewInterstitialAds(getActivity());
        }
    }

    /**
     * Builds one Image_SubFragment per title. As a FragmentStatePagerAdapter, it lets the pager
     * destroy pages that leave range and calls getItem again when they come back.
     */
    public class ViewPagerAdapterStatus extends FragmentStatePagerAdapter {
        public List<String> mList;

        public ViewPagerAdapterStatus(FragmentManager fm, List<String> mList) {
            super(fm);
            this.mList = mList;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            Image_SubFragment fragment = new Image_SubFragment();
            Bundle arguments = new Bundle();
            arguments.putString("text", mList.get(position));
            fragment.setArguments(arguments);
            // Stores the index that getItemPosition reads back later.
            fragment.setTags(position);
            mPageReferenceMapStatus.put(position, fragment);
            return fragment;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // A non-negative tag, 0 or 1 here, is returned as the page's index, so after a data
            // change the page stays in the slot it was built for. A negative tag gives
            // POSITION_NONE.
            int pos = ((Image_SubFragment) object).getTags();
            if(pos >= 0){
                return pos;
            }
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, position, object);
            // Dropping the entry keeps the map limited to pages the pager still holds.
            mPageReferenceMapStatus.remove(position);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mList.get(position);
        }
    }

    /**
     * Returns null for an index whose page has not been built yet or has already been destroyed.
     */
    public Image_SubFragment getFragment_Status(int position){
        return mPageReferenceMapStatus.get(position);
    }

    // Loads the content of the currently shown page and closes the loading dialog
    private void updateCurrentPage() {
        Image_SubFragment fragment = getFragment_Status(mViewPagerStatus.getCurrentItem());
        // The pager builds page 0 at its first layout; until then, look again 200 ms later.
        if (fragment == null) {
            mHandler.postDelayed(mRunnable, 200);
            return;
        }
        String value = mArrStringStatus.get(mViewPagerStatus.getCurrentItem());
        fragment.updateViewStatus(value);
        mProgressDialog.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes any pending poll so updateCurrentPage does not run after this view is gone.
        mHandler.removeCallbacks(mRunnable);
        mProgressDialog.dismiss();
    }
}
