/*
 * Tracks exposure for tagged views in two stages. postExposure delays a check by posting a task on
 * the view; after 300 ms that task queues a second visibility check on an executor, which then
 * calls reportExposure. reportExposure confirms the root is on screen, walks its view tree
 * depth-first and collects the position tags of descendants that are visible enough. It then
 * reports them one by one, or all together under the given position. screenRect, visibleRect and
 * visibleRatio are static and shared by every call.
 */
package com.tormelin.analytics;

import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 曝光埋点跟踪器：负责判断控件是否可见并上报曝光。
 *
 * <p>核心策略为：
 * 1) 通过 {@link #postExposure(View, String)} 延时检测控件是否仍在展示；
 * 2) 通过 {@link #reportExposure(View, String)} 在控件与屏幕相交时收集 position 并上报；
 * 3) 传入 position 非空时连同收集到的列表一起上报，否则逐条上报收集到的 position。</p>
 */
public class ExposureTracker {
    /** 控件可见面积占比阈值（达到后才允许曝光）。 */
    public static float visibleRatio = 0.6666667f;
    /** 屏幕可视区域 Rect（按类加载时的显示尺寸初始化）。 */
    static Rect screenRect = new Rect();
    /** 复用的临时 Rect，减少分配。 */
    static Rect visibleRect = new Rect();

    static {
        // 记录屏幕范围
        DisplayMetrics metric = AppContext.getContext().getResources().getDisplayMetrics();
        // This block is the only place in this class that sets screenRect, so it keeps the display
        // size from when the class loaded.
        screenRect.set(0, 0, metric.widthPixels, metric.heightPixels);
    }

    /**
     * 延时后检查并上报曝光。
     *
     * @param view     目标控件
     * @param position 曝光位点（可为空）
     *                 - 非空：以该 position 上报收集到的列表
     *                 - 空：逐条上报收集到的 position
     */
    public static void postExposure(View view, String position) {
        // A null view or one that is not shown (itself or an ancestor not VISIBLE, or not
        // attached) never schedules a task.
        if (view == null)
            return;
        // 已不可见（visibility/gone）：直接不处理
        if (!view.isShown())
            return; // 已经不可见，直接过滤

        // The task runs on the view's message queue after 300 ms. Views that disappear within that
        // time are dropped by the second isShown check in ExposureCheckTask.
        view.postDelayed(new ExposureDelayTask(view, position), 300);
    }

    /**
     * 执行曝光上报逻辑。
     *
     * @param view     控件
     * @param position 全局 position（可空）
     */
    static void reportExposure(View view, String position) {
        // 只有控件可见区域与屏幕有交集时才记录
        boolean theViewIsVisible = view.getGlobalVisibleRect(visibleRect);
        // 控件被外面视图剪切了，也可能完全不可见
        if (Rect.intersects(screenRect, visibleRect) && theViewIsVisible) {
            // Descendants are added in depth-first pre-order, so list order follows the view tree.
            ArrayList<String> positionJsonList = new ArrayList<>(); // 收集带 position 标记的控件
            // This path passes check=true, so tagged descendants must also pass the on-screen
            // and area-ratio test.
            collectVisiblePositions(view, positionJsonList);
            // With no position and no qualifying tags nothing is reported. With a position, the
            // report is sent even when the list is empty.
            if (TextUtils.isEmpty(position)) { // 未指定 position：逐条上报
                for (String positionJson : positionJsonList) {
                    AnalyticsReporter.reportExposureByKey(positionJson, null);
                }
            } else {
                // The whole list goes out as one report keyed by the caller's position, instead of
                // one report per tag.
                AnalyticsReporter.reportExposureByKey(position, positionJsonList);
            }
        }
    }

    private static void bindExposeData(View view, EventPayload exposeData) {
    }

    /**
     * 收集控件树中的 position 列表（供上报使用）。
     *
     * @param root         根控件
     * @param positionList 输出列表
     */
    private static void collectVisiblePositions(View root, List<String> positionList) {
        // Passes check=true, so every tagged view must pass the on-screen and area-ratio tests to
        // be added.
        collectPositions(root, positionList, true);
    }

    /**
     * 收集带 position 标记的控件，check 为 true 时校验可见性与可见面积。
     */
    private static void collectPositions(View root, List<String> positionList, boolean check) {
        // An INVISIBLE or GONE view prunes its whole subtree, because the recursion below is never
        // reached.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return;
        }

        // Only String tags count. A view with no tag, or a tag of another type, is not added, but
        // its children are still searched.
        Object positionTag = root.getTag(R.id.style_click_track_position);
        if (positionTag instanceof String) {
            if (check) {
                Rect globalVisibleRect = new Rect();
                boolean visibleGlobally = root.getGlobalVisibleRect(globalVisibleRect);

                // 父容器或整体不可见，没资格放入列表
                if (!Rect.intersects(screenRect, globalVisibleRect) || !visibleGlobally) {
                    // Returning here also skips this view's children, so a tagged container that
                    // is off screen hides every tag beneath it.
                    return;
                }

                int visibleRectArea = globalVisibleRect.width() * globalVisibleRect.height();
                Rect rect = new Rect();
                root.getDrawingRect(rect);
                // For example, a 100x100 drawing rect with a 100x70 visible rect gives 7000/10000
                // = 0.7 ≥ 0.6667, so the tag is added; 100x60 gives 0.6 and it is not. If viewArea
                // is 0, the double division yields NaN (never added) or Infinity (added).
                int viewArea = rect.width() * rect.height();
                // 可见面积占比达到阈值才放入列表
                if ((double) visibleRectArea / viewArea >= visibleRatio) {
                    positionList.add((String) positionTag);
                }
            } else {
                // With check=false, every VISIBLE tagged view is added whether or not it is on
                // screen.
                positionList.add((String) positionTag);
            }
        }

        // 只要遇到这一层可以显示出来，就要继续向下查找
        if (root instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) root;
            int childCount = parent.getChildCount();
            // Children are visited in index order, even when this view's own tag failed the ratio
            // test.
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                collectPositions(child, positionList, check);
            }
        }
    }

    /**
     * 收集分组 position（按分组标记与特殊 id 分组）。
     *
     * @param root        根控件
     * @param positionMap 输出：groupJson -> positionJson 列表
     * @param check       是否校验可见性与可见面积
     */
    private static void collectGroupedPositions(View root, Map<String, List<String>> positionMap, boolean check) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return;
        }

        Object positionTag = root.getTag(R.id.style_click_track_position);
        Object groupTag = root.getTag(R.id.style_click_track_position_group);
        Object localPositionTag = root.getTag(R.id.style_click_track_position_base);
        Object specialTag = root.getTag(R.id.style_click_track_position_special_id);

        // A view is grouped only when all four tags are present with these exact types. Views
        // missing any of them are still traversed for their children.
        if (positionTag instanceof String && groupTag instanceof String
                && localPositionTag instanceof String && specialTag instanceof Integer) {
            GroupByData groupByData = new GroupByData();
            groupByData.header = (String) groupTag;
            groupByData.special = (Integer) specialTag;
            // The map key is the fastjson form of GroupByData, so views with the same group header
            // and special id share one list.
            String positionKey = JSON.toJSONString(groupByData);
            List<String> lastLocalPositionList = positionMap.get(positionKey);
            // The list is created before the visibility test, so a group can end up mapped to an
            // empty list.
            if (lastLocalPositionList == null) {
                lastLocalPositionList = new ArrayList<>();
                positionMap.put(positionKey, lastLocalPositionList);
            }

            if (check) {
                Rect globalVisibleRect = new Rect();
                boolean visibleGlobally = root.getGlobalVisibleRect(globalVisibleRect);

                // 父容器或整体不可见，没资格放入列表
                if (!Rect.intersects(screenRect, globalVisibleRect) || !visibleGlobally) {
                    // As in collectPositions, this return also skips the subtree below an
                    // off-screen grouped view.
                    return;
                }

                int visibleRectArea = globalVisibleRect.width() * globalVisibleRect.height();
                Rect rect = new Rect();
                root.getDrawingRect(rect);
                int viewArea = rect.width() * rect.height();
                // 可见面积占比达到阈值才放入列表
                if ((double) visibleRectArea / viewArea >= visibleRatio) {
                    // In mergeJsonStrings, later arguments override earlier ones on equal keys, so
                    // keys from the position tag win over the group and base tags.
                    lastLocalPositionList.add(TrackUtils.mergeJsonStrings((String) localPositionTag, (String) groupTag, (String) positionTag));
                }
            } else {
                lastLocalPositionList.add(TrackUtils.mergeJsonStrings((String) localPositionTag, (String) groupTag, (String) positionTag));
            }
        }

        // 只要遇到这一层可以显示出来，就要继续向下查找
        if (root instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) root;
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                collectGroupedPositions(child, positionMap, check);
            }
        }
    }
}
