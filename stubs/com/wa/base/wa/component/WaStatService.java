// Stand-in for the WA stats SDK, which no registry serves: only named as a type (the adapter's
// service class); this collector runs no service.
package com.wa.base.wa.component;

public class WaStatService {
}
