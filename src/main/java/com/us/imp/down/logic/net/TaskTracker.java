package com.us.imp.down.logic.net;

// Has no members.
public final class TaskTracker {
}
