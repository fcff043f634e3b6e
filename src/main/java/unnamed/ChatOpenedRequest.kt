package unnamed

/**
 * Body of the report that the rider opened the support chat (POST intercom/api/v1/on_chat_opened,
 * RiderApi.onChatOpened through ApiClient.uploadData). No caller builds one yet, so it has no fields.
 */
class ChatOpenedRequest
