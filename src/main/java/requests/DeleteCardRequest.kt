package requests

import h8.QueryRequest

/** Deletes the member's saved card. */
class DeleteCardRequest : QueryRequest("deleteCard", true)
