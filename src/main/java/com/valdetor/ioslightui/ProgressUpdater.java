/*
 * Runnable that refreshes the time labels and the seek bar from the activity's player. It then
 * reposts the activity's progressRunnable on the activity's handler one second later.
 */
package com.valdetor.ioslightui;

class ProgressUpdater implements Runnable {
    final MainActivity activity;

    ProgressUpdater(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying())
        {
            int currentPositionMs = activity.mediaPlayer.getCurrentPosition();
            int durationMs = activity.mediaPlayer.getDuration();

            // Percent played, using integer division; for example 90000 of 240000 ms gives 37.
            int progress = (currentPositionMs * 100) / durationMs;

            String positionTime = MusicTrack.formatDuration(currentPositionMs);
            String durationTime = MusicTrack.formatDuration(durationMs);
            activity.currentTimeText.setText(positionTime);
            activity.totalTimeText.setText(durationTime);
            activity.playSeekBar.setProgress(progress);
            activity.playSeekBar.invalidate();
        }
        // Reposted whether or not anything is playing, so the polling continues until the callback
        // is removed from the handler.
        activity.handler.postDelayed(activity.progressRunnable, 1000);
    }
}
