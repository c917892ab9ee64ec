/*
 * Hosts a three-page tab pager whose pages are Main_SubFragment instances titled folder, all video
 * and favorite. The adapter records each page it creates in mPageReferenceMapStatus by position
 * and drops it when the page is destroyed, and getFragment_Status looks pages up there. After
 * setup a handler retries every 200 ms until the current page exists, then gives it its title and
 * closes the loading dialog; later page selections pass the new title straight away. onDestroyView
 * cancels the retry and closes the dialog.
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

public class HomeFragment extends Fragment {

    /**
     * Page titles in page order; a title's index is its page position, both in the adapter and
     * when titles are passed to pages.
     */
    public ArrayList<String> mArrStringStatus;
    /**
     * Maps position to live page and holds only pages created by getItem and not yet destroyed, so
     * a lookup returns null before a page is built or after it is dropped.
     */
    public HashMap<Integer, Main_SubFragment> mPageReferenceMapStatus;
    public ProgressDialog mProgressDialog;
    public Handler mHandler;
    /**
     * The same runnable instance is posted and later removed, so removeCallbacks in onDestroyView
     * can find it.
     */
    public Runnable mRunnable;
    public ViewPagerAdapterStatus mAdapterStatus;
    public ViewPager mViewPagerStatus;
    public SmartTabLayout viewTabStatus;
    private LinearLayout lytAdView1;
    private LinearLayout lytAdView2;
    public View view;

    /**
     * Uses both ad layouts, so it must run after they are found in onCreateView.
     */
    private void InternetConnection() {
        if (Utils.isNetworkConnected(Objects.requireNonNull(getActivity()))) {

            Utils.alertdialogInternet(getActivity());
            lytAdView1.setVisibility(View.GONE);
            lytAdView2.setVisibility(View.GONE);

        } else {

            Utils.viewBannerAds(getActivity(),lytAdView1, lytAdView2);
            Utils.viewInterstitialAds(getActivity());
        }
    }

    /**
     * Builds one page per title in mList, and keeps mPageReferenceMapStatus in step with the pages
     * the pager currently holds.
     */
    public class ViewPagerAdapterStatus extends FragmentStatePagerAdapter {
        public List<String> mList;

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, position, object);
            // Removed after the base class detaches the page, so getFragment_Status returns null
            // for that position until getItem builds it again.
            mPageReferenceMapStatus.remove(position);
        }

        @Override
        @NonNull
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            Main_SubFragment main_SubFragment = new Main_SubFragment();
            // The page receives its title under the key "text" and its position as its tag;
            // getItemPosition later reads that tag back.
            bundle.putString("text", mList.get(position));
            main_SubFragment.setArguments(bundle);
            main_SubFragment.setTags(position);
            // A page rebuilt at the same position overwrites the earlier entry, so the map holds
            // at most one page per position.
            mPageReferenceMapStatus.put(position, main_SubFragment);
            return main_SubFragment;
        }

        /**
         * Returns the page's tag as its position. A negative tag yields POSITION_NONE, which makes
         * the pager recreate that page.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            int tags = ((Main_SubFragment) object).getTags();
            if (tags >= 0) {
                return tags;
            }
            return POSITION_NONE;
        }

        public ViewPagerAdapterStatus(FragmentManager fragmentManager,List<String> list) {
            super(fragmentManager);
            mList = list;
        }

        @Override
        public int getCount() {
            // Follows the title list, so this pager has three pages.
            return mList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mList.get(position);
        }
    }

    /**
     * Runs 200 ms after creation. It gives the current page its title and closes the loading
     * dialog. While the pager has not built that page yet, it runs again 200 ms later.
     */
    private void updateCurrentPageStatus() {
        Main_SubFragment currentFragmentStatus = getFragment_Status(mViewPagerStatus.getCurrentItem());
        if (currentFragmentStatus == null) {
            mHandler.postDelayed(mRunnable, 200);
            return;
        }
        String string = mArrStringStatus.get(mViewPagerStatus.getCurrentItem());
        currentFragmentStatus.updateViewStatus(string);
        mProgressDialog.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_home, container, false);

        Objects.requireNonNull(getActivity()).setTitle(R.string.app_name);

        // Replaces the process-wide VM policy with one built without any detect calls, so no
        // VM-policy checks apply from here on.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        lytAdView1 = view.findViewById(R.id.lyt_ad_view_1);
        lytAdView2 = view.findViewById(R.id.lyt_ad_view_2);

        InternetConnection();

        // Not cancelable, so it stays up until updateCurrentPageStatus or onDestroyView dismisses
        // it.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setCancelable(false);
        viewTabStatus = view.findViewById(R.id.view_tab_status);
        mViewPagerStatus = view.findViewById(R.id.viewpager_status);
        mArrStringStatus = new ArrayList<>();
        // The order of these adds fixes the positions: folder is 0, all video is 1, favorite is 2.
        mArrStringStatus.add(getResources().getString(R.string.folder));
        mArrStringStatus.add(getResources().getString(R.string.all_video));
        mArrStringStatus.add(getResources().getString(R.string.favorite));
        mPageReferenceMapStatus = new HashMap<>();
        // Pages are created through this fragment's child manager, so they go when it goes.
        mAdapterStatus = new ViewPagerAdapterStatus(getChildFragmentManager(), mArrStringStatus);
        mViewPagerStatus.setAdapter(mAdapterStatus);
        mViewPagerStatus.setCurrentItem(0);
        // The tab strip is attached after the adapter is set, so it can take its tabs from the
        // adapter's page titles.
        viewTabStatus.setViewPager(mViewPagerStatus);
        mViewPagerStatus.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                Main_SubFragment currentFragmentStatus = getFragment_Status(mViewPagerStatus.getCurrentItem());
                // The title is taken by the selected position, which matches the page just looked
                // up by current item.
                String string = mArrStringStatus.get(position);
                currentFragmentStatus.updateViewStatus(string);
            }
        });
        // Created on the thread running onCreateView, so the delayed retries run on that same
        // thread.
        mHandler = new Handler();
        mProgressDialog.show();
        // Assigned before the first post because updateCurrentPageStatus posts this same runnable
        // again when the page is not ready.
        mRunnable = () -> updateCurrentPageStatus();
        mHandler.postDelayed(mRunnable, 200);
        return view;
    }

    /**
     * Returns null for a position whose page has not been built yet or has been destroyed.
     */
    public Main_SubFragment getFragment_Status(int position) {
        return mPageReferenceMapStatus.get(position);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops any pending retry so it cannot run against the destroyed view and keep posting
        // itself.
        mHandler.removeCallbacks(mRunnable);
        // Closes the loading dialog in case no retry ever reached a built page.
        mProgressDialog.dismiss();
    }
}
