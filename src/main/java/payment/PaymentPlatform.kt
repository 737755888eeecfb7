package payment

/** How the member pays: the app's one payment-method choice under its other names. */
typealias PaymentPlatform = ai.PaymentMethod
