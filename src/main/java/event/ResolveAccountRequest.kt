package event

/** Asks the rank tabs (RankFragment) to load their lists again; the visible tab reloads. */
class ResolveAccountRequest
