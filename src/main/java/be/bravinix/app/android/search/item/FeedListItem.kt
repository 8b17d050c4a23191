package be.bravinix.app.android.search.item

import android.net.Uri

// id is accepted but not stored
class FeedListItem(id: String, val participantName: String, val avatarUri: Uri?, val actionTextRes: Int, val subject: String, val imageUri: Uri?, val subjectId: String, val subjectType: String)
