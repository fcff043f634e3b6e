package unnamed

/**
 * Server texts of meet and greet, kept in the user settings; no screen reads a member of it yet.
 */
class MeetAndGreetMedia
