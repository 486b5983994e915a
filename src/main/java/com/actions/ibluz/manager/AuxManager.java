/*
 * Forwards aux mute to the driver and registers the shared aux listener, resetting the cached
 * state to -1 so the next status reply is reported.
 */
package com.actions.ibluz.manager;

class AuxManager
  implements IAuxManager
{
  final BluzManager manager;

  AuxManager(BluzManager manager)
  {
    this.manager = manager;
  }

  @Override
  public void mute()
  {
    this.manager.driver.auxMute();
  }

  @Override
  public void setOnAuxUIChangedListener(BluzManagerData.OnAuxUIChangedListener listener)
  {
    this.manager.auxState = -1;
    this.manager.auxUIListener = listener;
  }
}
