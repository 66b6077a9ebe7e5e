package widget;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/** A tab title of an ItemAdapter's navigator. */
public interface ContentItem extends IPagerTitleView {
}
