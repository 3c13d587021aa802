package com.fentalor.stock.module.push.api.request

/**
 * Body of /yxpush-deviceregister/api/v1/fcm/operate: the FCM token with the app's device token.
 */
class FcmTokeRequestBody(val fcmToken: String?, val deviceToken: String?)
