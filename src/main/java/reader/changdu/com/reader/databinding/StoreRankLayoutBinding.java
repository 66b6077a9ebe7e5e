/*
 * Binds the store rank layout: two TextViews for the rank type, a SmartRefreshLayout and a
 * RecyclerView under a LinearLayout root. inflate defers to bind, which checks rank_type_choice,
 * rank_type_name, refreshGroup and store_rank_list in that order. bind constructs the binding only
 * when all four exist. The first absent id is reported by resource name through a
 * NullPointerException, and a non-LinearLayout root throws ClassCastException.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.store_rank_layout. Every field is non-null once bind returns.
 */
public final class StoreRankLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found under R.id.rank_type_choice, the first id bind checks.
   */
  @NonNull
  public final TextView rankTypeChoice;

  /**
   * Found under R.id.rank_type_name, checked second.
   */
  @NonNull
  public final TextView rankTypeName;

  /**
   * Shares the refreshGroup id with the index and normal store layouts, but this binding looks it
   * up only inside this layout's root.
   */
  @NonNull
  public final SmartRefreshLayout refreshGroup;

  /**
   * Looked up last: if the other three are found and this is missing, the message names
   * store_rank_list.
   */
  @NonNull
  public final RecyclerView storeRankList;

  private StoreRankLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView rankTypeChoice,
      @NonNull TextView rankTypeName, @NonNull SmartRefreshLayout refreshGroup,
      @NonNull RecyclerView storeRankList) {
    this.rootView = rootView;
    this.rankTypeChoice = rankTypeChoice;
    this.rankTypeName = rankTypeName;
    this.refreshGroup = refreshGroup;
    this.storeRankList = storeRankList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreRankLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload that inflates without a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreRankLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with attach set to false builds matching layout params.
    // attachToParent set to true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.store_rank_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreRankLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // The order of the four lookups decides which id is reported when several are missing; only
    // the first one is named.
    missingId: {
      id = R.id.rank_type_choice;
      TextView rankTypeChoice = ViewBindings.findChildViewById(rootView, id);
      if (rankTypeChoice == null) {
        break missingId;
      }

      id = R.id.rank_type_name;
      TextView rankTypeName = ViewBindings.findChildViewById(rootView, id);
      if (rankTypeName == null) {
        break missingId;
      }

      id = R.id.refreshGroup;
      SmartRefreshLayout refreshGroup = ViewBindings.findChildViewById(rootView, id);
      if (refreshGroup == null) {
        break missingId;
      }

      // The final lookup; passing it means every required child was found.
      id = R.id.store_rank_list;
      RecyclerView storeRankList = ViewBindings.findChildViewById(rootView, id);
      if (storeRankList == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new StoreRankLayoutBinding((LinearLayout) rootView, rankTypeChoice, rankTypeName,
          refreshGroup, storeRankList);
    }
    // Reached only by a break, with id on the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
