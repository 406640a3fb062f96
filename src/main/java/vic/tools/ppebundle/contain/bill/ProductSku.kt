/*
 * Lists the in-app product ids that billing queries and matches.
 */
package vic.tools.ppebundle.contain.bill

enum class ProductSku (private val sku: String) {
    remove_ad("remove_ad");

    fun getSku(): String {
        return sku
    }
}
