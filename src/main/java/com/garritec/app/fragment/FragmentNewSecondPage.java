/*
 * Shows the information feed as a pull-to-refresh list that can embed video. Pulling down reloads
 * page 1 and pulling up asks for the next page; both go through getSomeDatas, which fills one
 * shared dataList behind ZixunListNewAdapter. Video playback is stopped and MediaHelp released
 * whenever the playing row scrolls out of view, search opens, or setVideoPause is called. The
 * fragment's lifecycle callbacks pause, resume and release MediaHelp to match.
 */
package com.garritec.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garritec.app.R;
import com.garritec.app.activity.SearchActivity;
import com.garritec.app.activity.ZiXunArticleInfoActivity;
import com.garritec.app.activity.ZiXunInfoActivity;
import com.garritec.app.adapter.ZixunListNewAdapter;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.ProductEntity;
import com.garritec.app.entity.Wrapper;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Util;
import com.garritec.app.view.videoplay.MediaHelp;

import java.util.ArrayList;
import java.util.List;

public class FragmentNewSecondPage extends BaseFragment implements AdapterView.OnItemClickListener{
    private PullToRefreshListView pullToRefreshScrollView;
    private ListView refreshListView;
    private ZixunListNewAdapter zixunListNewAdapter;
    /**
     * Page to request; pull-down resets it to 1, pull-up raises it first, and a failed request
     * lowers it again.
     */
    private int page = 1;
    /**
     * Set from the first successful response and shared with the adapter, so clear and addAll here
     * change what the list shows.
     */
    private List<ProductEntity> dataList;
    /**
     * Root view kept across onCreateView calls, so the list, its scroll state and loaded data
     * survive view recreation.
     */
    private View inflate;
    private RelativeLayout searchRL;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused view has to be removed from its old parent first, because an Android view can
        // only have one parent; initView runs only once, so data is not fetched again.
        if (inflate != null) {
            ViewGroup parent = (ViewGroup) inflate.getParent();
            if (parent != null) {
                parent.removeView(inflate);
            }
        } else {
            inflate = inflater.inflate(R.layout.fragment_zixun_new, container, false);
            initView();
        }
        return inflate;
    }
    private void initView() {
        TextView tv = (TextView)inflate.findViewById(R.id.system_information_title);
        tv.setText("资讯");

        searchRL = (RelativeLayout)inflate.findViewById(R.id.system_information_search);
        searchRL.setVisibility(View.VISIBLE);
        // The back button is hidden while the search area is shown.
        inflate.findViewById(R.id.system_information_back).setVisibility(View.INVISIBLE);
        searchRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any playing video is stopped and the player released before search opens, so
                // audio does not continue behind the new screen.
                if(zixunListNewAdapter!=null&&zixunListNewAdapter.isPlaying()){
                    zixunListNewAdapter.setIndexPostion(-1);
                    zixunListNewAdapter.setPlaying(false);
                    zixunListNewAdapter.notifyDataSetChanged();
                    MediaHelp.release();
                }
                SearchActivity.entryActivity(FragmentNewSecondPage.this.getActivity(),2);
            }
        });
        pullToRefreshScrollView = (PullToRefreshListView) inflate.findViewById(R.id.system_information_listview);
        // 设置刷新模式
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        // The inner ListView is kept because the scroll listener needs its first and last visible
        // positions.
        refreshListView = pullToRefreshScrollView.getRefreshableView();
        pullToRefreshScrollView.setOnItemClickListener(this);
        // 上拉加载更多，下拉刷新
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                page = 1;
                // Reload starts again from page 1; getSomeDatas then clears the old rows before
                // adding the new ones.
                getSomeDatas();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载更多
                page++;
                // page is raised before the request; if it fails, fail() lowers it again, so a
                // later pull asks for the same page.
                getSomeDatas();
            }
        });
        refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) { }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(zixunListNewAdapter!=null){
                    // Stops playback once the playing row leaves the visible range. Example:
                    // playing index 3 and first visible position 5 gives 4 < 5, so it stops; with
                    // positions 2 to 6 visible neither test holds and playback continues.
                    if(zixunListNewAdapter.getIndexPostion()+1<refreshListView.getFirstVisiblePosition()||zixunListNewAdapter.getIndexPostion()>refreshListView.getLastVisiblePosition()){
                        if(zixunListNewAdapter.isPlaying()) {
                            zixunListNewAdapter.setIndexPostion(-1);
                            zixunListNewAdapter.setPlaying(false);
                            zixunListNewAdapter.notifyDataSetChanged();
                            MediaHelp.release();
                        }
                    }
                }
            }
        });
        getSomeDatas();
    }
    /**
     * 停止列表中的视频播放并释放播放器
     */
    public void setVideoPause() {
        // Does nothing before the adapter exists; otherwise it clears the playing index and
        // releases the player even if nothing is playing.
        if(zixunListNewAdapter!=null){
            zixunListNewAdapter.setIndexPostion(-1);
            zixunListNewAdapter.setPlaying(false);
            zixunListNewAdapter.notifyDataSetChanged();
            MediaHelp.release();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Click positions are one above dataList indices, so position 1 reads dataList index 0.
        ProductEntity product = dataList.get(position - 1);
        // Type 0 and 1 open their detail screens by product id; type 2 and any other type do
        // nothing on tap.
        if(product.getType()==0){
            ZiXunInfoActivity.entryActivity(getActivity(),product.getId());
        }else if(product.getType()==1){
            ZiXunArticleInfoActivity.entryActivity(getActivity(),product.getId());
        }else if(product.getType()==2){
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Playback resumes and jumps to the "position" extra from the returned intent, or to 0 if
        // that extra is missing.
        MediaHelp.resume();
        MediaHelp.getInstance().seekTo(data.getIntExtra("position", 0));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared player is released when the fragment is destroyed.
        MediaHelp.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing here and resuming in onResume keeps video playback in step with the fragment's
        // visibility.
        MediaHelp.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MediaHelp.resume();
    }

    private void getSomeDatas() {
            HttpUtils.getProductInformation(Util.readId(getActivity()), page, 0, new ICallbackResult() {

                @Override
                public void success(String result) {
                    pullToRefreshScrollView.onRefreshComplete();
                    Wrapper w = new Gson().fromJson(result, Wrapper.class);
                    // A null or non-zero-status response changes nothing, so the current rows stay
                    // on screen.
                    if (w != null && w.getStatus() == 0) {
                        ArrayList<ProductEntity> data = (ArrayList<ProductEntity>) w.getData();
                        // The first successful load builds the adapter around the returned list;
                        // later loads reuse it.
                        if(zixunListNewAdapter==null){
                            dataList = data;
                            zixunListNewAdapter = new ZixunListNewAdapter(FragmentNewSecondPage.this.getActivity(), data);

                            pullToRefreshScrollView.setAdapter(zixunListNewAdapter);
                        }else {
                            // Only a page-1 response replaces the rows; other pages are appended
                            // after the existing ones.
                            if (page == 1) {
                                dataList.clear();
                            }
                            dataList.addAll(data);
                            zixunListNewAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void fail(String error) {
                    pullToRefreshScrollView.onRefreshComplete();
                    // Undoing the increment keeps page on the last page that loaded, e.g. a failed
                    // page 3 sets page back to 2, so the next pull-up asks for page 3 again.
                    if (page > 1) {
                        page = page - 1;
                    }
                }
            });
    }

}
