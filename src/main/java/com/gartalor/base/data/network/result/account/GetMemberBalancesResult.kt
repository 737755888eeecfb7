package com.gartalor.base.data.network.result.account

import java.io.Serializable
import java.math.BigDecimal

/** A member's balances: cash, reload credit and bonus credit. */
data class GetMemberBalancesResult(val cash: BigDecimal?, val credit: BigDecimal?, val bonus: BigDecimal?, val totalBalance: BigDecimal) : Serializable
