package com.valmeria.mr.event;

/**
 * Posted by MangaController.clearDownloads once the running download job has stopped.
 */
public class EmptyEvent {
}
