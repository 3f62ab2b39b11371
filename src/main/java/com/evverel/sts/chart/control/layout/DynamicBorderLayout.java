/*
 * Makes a BorderLayout whose vertical gap is only applied while a NORTH or SOUTH component has
 * height. Before every layout or size query, updateVgap checks the north component's preferred
 * height, and the south one only if north gives none. It then switches the gap between 0 and
 * vgapOrigin, the value last set through the constructor or setVgap.
 */
package com.evverel.sts.chart.control.layout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

public class DynamicBorderLayout
    extends BorderLayout {
  /**
   * The configured gap. updateVgap writes through super.setVgap, which leaves this field
   * unchanged, so the gap can be restored after being zeroed.
   */
  private int vgapOrigin = 0;

  public DynamicBorderLayout() {

  }

  public DynamicBorderLayout(final int hgap,
                             final int vgap) {
    super (hgap, vgap);
    this.vgapOrigin = this.getVgap();
  }

  @Override
  public void setVgap(final int vgap) {
    super.setVgap(vgap);
    this.vgapOrigin = this.getVgap();
  }

  @Override
  public void layoutContainer(final Container target) {
    this.updateVgap();
    super.layoutContainer(target);
  }

  @Override
  public Dimension minimumLayoutSize(final Container target) {
    this.updateVgap();
    return super.minimumLayoutSize(target);
  }

  @Override
  public Dimension preferredLayoutSize(Container target) {
    this.updateVgap();
    return super.preferredLayoutSize(target);
  }

  /**
   * Example with vgap 5: north absent and south preferred height 0 gives 0, so the gap becomes 0.
   * If north later reports height 20, the gap goes back to 5.
   */
  private void updateVgap() {
    int outsideHeight = 0;
    Component north = this.getLayoutComponent(BorderLayout.NORTH);
    if (north != null) {
      Dimension prefSize = north.getPreferredSize();
      if (prefSize != null) {
        outsideHeight += prefSize.height;
      }
      else {
        // A null preferred size counts as height 1, so the gap stays.
        outsideHeight = 1;
      }
    }
    if (outsideHeight <= 0) {
      Component south = this.getLayoutComponent(BorderLayout.SOUTH);
      if (south != null) {
        Dimension prefSize = south.getPreferredSize();
        if (prefSize != null) {
          outsideHeight += prefSize.height;
        }
        else {
          outsideHeight = 1;
        }
      }
    }
    if ((this.getVgap() <= 0) &&
        (outsideHeight > 0)) {
      super.setVgap(vgapOrigin);
    }
    else if ((this.getVgap() > 0) &&
             (outsideHeight <= 0)) {
      super.setVgap(0);
    }
  }
}
