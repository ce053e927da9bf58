// Stand-in for Expo's expo-updates (an npm package, no Maven artifact), named as the app's code
// names them: the results of an update download: finished (m_2), nothing to load (l_2), and
// stopped in a state (n_2).
package expo.modules.updates

class m_2

class l_2

class n_2(val state: Any?)
