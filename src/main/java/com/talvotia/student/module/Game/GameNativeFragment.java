/*
 * Shows a one-column list of games for the user's current grade. onLazyInitView creates the view
 * model, sets up the recycler and starts the first load, while the adapter is fed through
 * viewModel.items. Loads are started again by pull-to-refresh, account change events and
 * multiSelect, and all subscriptions sit in one composite that is cleared when the view goes. The
 * EventBus registration spans onCreate to onDestroy.
 */
package com.talvotia.student.module.Game;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.grid.BasicGridLayoutManager;
import com.talvotia.student.R;
import com.talvotia.student.base.BaseNativeFragment;
import com.talvotia.student.model.Entry.Account;
import com.talvotia.student.model.Entry.ChangeEvent;
import com.talvotia.student.model.Entry.User;
import com.talvotia.student.module.Game.Adapter.GameAdapter;
import com.talvotia.student.module.Game.ViewModle.GameViewModel;
import com.talvotia.student.utils.DensityUtils;
import com.talvotia.student.utils.ToastUtils;
import com.talvotia.student.view.AvatarView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.subscriptions.CompositeSubscription;

public class GameNativeFragment extends BaseNativeFragment {
  
  @BindView(R.id.recycler_view)
  UltimateRecyclerView recyclerView;
  @BindView(R.id.user_avatar)
  AvatarView avatarView;

  private GameViewModel viewModel;
  /**
   * Taken when the fragment is built and replaced on each account event; every load reads
   * currentGrade from it.
   */
  private User user = Account.user();
  private CompositeSubscription subscription = new CompositeSubscription();

  public static GameNativeFragment newInstance() {
    Bundle args = new Bundle();
    GameNativeFragment fragment = new GameNativeFragment();
    fragment.setArguments(args);
    return fragment;
  }


  @Override
  protected int getLayoutResource() {
    return R.layout.fragment_game;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Paired with unregister in onDestroy, so the events still come after the view is recreated.
    EventBus.getDefault().register(this);
  }


  @Override
  public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    super.onLazyInitView(savedInstanceState);
    avatarView.config(Account.user().avatar);
    viewModel = new GameViewModel();
    initRecyclerView();
  }

  private void initRecyclerView() {
    GameAdapter adapter = new GameAdapter();
    // A span count of 1 makes the grid a single column.
    BasicGridLayoutManager layoutManager = new BasicGridLayoutManager(getActivity(), 1, adapter);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setHasFixedSize(true);
    recyclerView.setSaveEnabled(true);
    // Each item gets 20 dp, converted to pixels, below it, and the first item gets the same space
    // above it.
    recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int space = DensityUtils.dp2px(parent.getContext(), 20.0F);
        if (position == 0) {
          outRect.top = space;
        }
        outRect.bottom = space;
      }
    });

    recyclerView.setDefaultOnRefreshListener(() -> loadData(user.currentGrade));
    recyclerView.setAdapter(adapter);
    // Only pull-to-refresh is enabled, with no paging on scroll.
    recyclerView.disableLoadmore();
    loadData(user.currentGrade);
    // The rows reach the adapter through items; the load's own result only ends the refresh and
    // scrolls to the top.
    subscription.add(viewModel.items.subscribe(adapter::reload));
  }


  private void loadData(int grade) {
    // Calls before onLazyInitView or without a view, such as an early account event, are ignored.
    if (viewModel == null || recyclerView == null) return;
    if (recyclerView != null) recyclerView.setRefreshing(true);

    subscription.add(viewModel.load(grade)
        .subscribe(response -> {
          recyclerView.getLayoutManager().scrollToPosition(0);
          recyclerView.setRefreshing(false);
        }, throwable -> {
          if (recyclerView != null) recyclerView.setRefreshing(false);
          ToastUtils.showToast(throwable.getMessage());
        }));
  }

  /**
   * Delivered on the main thread since it touches views; user is updated even when loadData
   * ignores the call, so a later init uses the new grade.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onAccountChanged(Account account) {
    user = account.getUser();
    loadData(user.currentGrade);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onChangeAvatar(ChangeEvent<String> event) {
    // The binding nulls avatarView once the view is gone, while events keep arriving until
    // onDestroy.
    if (avatarView == null) return;
    avatarView.config(event.t);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing keeps the composite usable for the loads of a recreated view.
    subscription.clear();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void multiSelect() {
    super.multiSelect();
    // Reloads the list for the current grade.
    loadData(user.currentGrade);
  }

  /**
   * Same double-press rule as the parent: the first press within 2000 ms is consumed with a toast,
   * the second returns false.
   */
  boolean canFinish = false;

  @Override
  public boolean onBackPressedSupport() {
    if (!canFinish) {
      canFinish = true;
      ToastUtils.showToast("点击两次退出程序");
      new Handler().postDelayed(() -> canFinish = false, 2000);
      return true;
    } else {
      return false;
    }
  }
}
