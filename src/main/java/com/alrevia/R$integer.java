/*
 * Five int constants, 0x7f0a0000 to 0x7f0a0004 in name order; inlined where used, and never
 * instantiated because of the private constructor.
 */
package com.alrevia;

public final class R$integer {
  public static final int abc_config_activityDefaultDur = 0x7f0a0000;
  
  public static final int abc_config_activityShortDur = 0x7f0a0001;
  
  public static final int cancel_button_image_alpha = 0x7f0a0002;
  
  public static final int config_tooltipAnimTime = 0x7f0a0003;
  
  public static final int status_bar_notification_info_maxnum = 0x7f0a0004;
  
  private R$integer() {}
}
