package v3;

/** An item of a barrage (floating messages); its type picks the view that shows it. */
public interface BarrageItem {
    int getType();
}
