/*
 * Orders menu items by ascending priority, casting both arguments to MenuItemInfo, so any other
 * type throws ClassCastException.
 */
package app.menu;

import java.util.Comparator;

public class PriorityComparator implements Comparator<Object> {

    @Override
    public int compare(Object arg0, Object arg1) {
        int p1 = ((MenuItemInfo) arg0).getPriority();
        int p2 = ((MenuItemInfo) arg1).getPriority();
        if (p1 > p2)
            return 1;
        else if (p1 == p2)
            return 0;
        else
            return -1;
    }
}
