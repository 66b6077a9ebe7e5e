package widget;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

/** The indicator of an ItemAdapter's navigator. */
public interface ItemView extends IPagerIndicator {
}
