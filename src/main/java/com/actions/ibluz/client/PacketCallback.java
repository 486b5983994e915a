package com.actions.ibluz.client;

public interface PacketCallback
{
    void onPacket(SongInfo songInfo, TimingConfig cfg, ResponseHeader hdr, StatusInfo status);
}
